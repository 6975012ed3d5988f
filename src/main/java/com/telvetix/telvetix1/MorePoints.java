/*
 * Shows the user's point total with a rank badge and the points left to the next rank, and offers
 * two buttons that open other point sources. The total arrives as a string extra in the launching
 * intent. PointsCalculator turns it first into the remaining points and then into a title key,
 * which picks the badge image.
 */
package com.telvetix.telvetix1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.everbadge.connect.AppExchange;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.offers.TapjoyOffers;

public class MorePoints extends Activity {

	String uid;
	String points;
	
	int currentPoints;
	int pointsLeftsUntilLevel;
	
	
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inside_page);

		// The intent must carry extras whose "points" string holds a whole number, with spaces
		// allowed because of the trim below; without extras, or with a missing or non-numeric
		// value, creation throws.
		Bundle extras = getIntent().getExtras();
		uid = extras.getString("uid");
		points = extras.getString("points");

		// The offer library connection is made during creation, before the offers button below can
		// be pressed.
		TapjoyConnect.getTapjoyConnectInstance(this.getApplicationContext());
		
		TextView lifetimePoints = findViewById(R.id.lifetimePoints);
		lifetimePoints.setText(points);
		
		ImageView titleImage = findViewById(R.id.title);
		
		currentPoints = Integer.parseInt(points.trim());
 
		pointsLeftsUntilLevel = PointsCalculator.pointsUntilLevel(currentPoints);
		
		 // A key with no matching branch, such as the empty string returned for five million
		 // points or more, leaves the layout's image in place.
		 String titleToUse = PointsCalculator.getTitle(currentPoints);
			
			if(titleToUse == "title_newb"){
				titleImage.setImageResource(R.drawable.title_newb);
			} else if(titleToUse == "title_friend"){
				titleImage.setImageResource(R.drawable.title_friend);
			} else if(titleToUse == "title_honored"){
				titleImage.setImageResource(R.drawable.title_honored);
			} else if(titleToUse == "title_revered"){
				titleImage.setImageResource(R.drawable.title_revered);
			} else if(titleToUse == "title_master"){
				titleImage.setImageResource(R.drawable.title_master);
			} else if(titleToUse == "title_grand_master"){
				titleImage.setImageResource(R.drawable.title_grand_master);
			} else if(titleToUse == "title_legend"){
				titleImage.setImageResource(R.drawable.title_legend);
			} else if(titleToUse == "title_hero"){
				titleImage.setImageResource(R.drawable.title_hero);
			} else if(titleToUse == "title_knight"){
				titleImage.setImageResource(R.drawable.title_grand_master);
			}
		
		TextView nextlevel = findViewById(R.id.nextlevel);
		// For 100 points this reads "150 more pts needed to level".
		nextlevel.setText(pointsLeftsUntilLevel + " more pts needed to level");
		

		Button EverBadgeExchange = findViewById(R.id.btnEverbadgeExchange);
		
		EverBadgeExchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent(getBaseContext(), AppExchange.class);
				startActivity(resultIntent);
				
			}
		});
		
		Button SuperRewards = findViewById(R.id.btnSuperRewards);
		
		SuperRewards.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the offer wall, with this activity as its host.
				TapjoyOffers.getTapjoyOffersInstance().showOffers(MorePoints.this);
				
				
			}
		});
		
	}
	
	
}

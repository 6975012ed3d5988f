/*
 * Maps a point total to a rank: one method gives the points left to the next threshold, and the
 * other gives a title key such as "title_friend". Both test the same ranges in order from the
 * lowest. Each method stores its answer in a static field before returning it, so that field keeps
 * the last call's result.
 */
package com.telvetix.telvetix1;

public class PointsCalculator {

	private static int pointsLeftsUntilLevel = 0;
	private static String title = "";
	
	/**
	 * Finds the first range that holds the total and subtracts the total from that range's top.
	 * For example, 100 gives 250 - 100 = 150 and 250 gives 0, while any total below 2, including
	 * negative ones, gives 1.
	 */
	public static int pointsUntilLevel(int currentPoints){
		
		if(currentPoints < 2){
			pointsLeftsUntilLevel = 1;
		} else if(currentPoints > 1 && currentPoints < 251){
			pointsLeftsUntilLevel = 250 - currentPoints;
		} else if(currentPoints > 250 && currentPoints < 2501){
			pointsLeftsUntilLevel = 2500 - currentPoints;
		} else if(currentPoints > 2500 && currentPoints < 10001){
			pointsLeftsUntilLevel = 10000 - currentPoints;
		} else if(currentPoints > 10000 && currentPoints < 25001){
			pointsLeftsUntilLevel = 25000 - currentPoints;
		} else if(currentPoints > 25000 && currentPoints < 50001){
			pointsLeftsUntilLevel = 50000 - currentPoints;
		} else if(currentPoints > 50000 && currentPoints < 100001){
			pointsLeftsUntilLevel = 100000 - currentPoints;
		} else if(currentPoints > 100000 && currentPoints < 200001){
			pointsLeftsUntilLevel = 200000 - currentPoints;
		} else if(currentPoints > 200000 && currentPoints < 500001){
			pointsLeftsUntilLevel = 500000 - currentPoints;
		}
		return pointsLeftsUntilLevel;
	}
	
	/**
	 * Totals below 2 give "title_newb", and 300 falls in 251 to 2500 and gives "title_honored".
	 * Five million and up reach the else branch and give the empty string.
	 */
	public static String getTitle(int currentPoints){
		
		if(currentPoints < 2){
			title =  "title_newb";
		} else if(currentPoints > 1 && currentPoints < 251){
			title =  "title_friend";
		} else if(currentPoints > 250 && currentPoints < 2501){
			title =  "title_honored";
		} else if(currentPoints > 2500 && currentPoints < 10001){
			title =  "title_revered";
		} else if(currentPoints > 10000 && currentPoints < 25001){
			title =  "title_master";
		} else if(currentPoints > 25000 && currentPoints < 50001){
			title =  "title_grand_master";
		} else if(currentPoints > 50000 && currentPoints < 100001){
			title =  "title_legend";
		} else if(currentPoints > 100000 && currentPoints < 200001){
			title =  "title_hero";
		} else if(currentPoints > 200000 && currentPoints < 1000001){
			title =  "title_hero";
		} else if(currentPoints > 1000000 && currentPoints < 5000000){
			title =  "title_knight";
		} else {
			title = "";
		}
		return title;
	}
}

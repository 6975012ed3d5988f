Stand-in for the backend's connection test: answering 200 means the service is up.

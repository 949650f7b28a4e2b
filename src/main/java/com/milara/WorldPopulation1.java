package com.milara;

/**
 * A circle of the server's CIRCLE list: its id and its name.
 */
public class WorldPopulation1 {
	
	 private String CircleID;
	    private String CircleName;

	    public String getCircleID() {
	        return CircleID;
	    }
	    public void setCircleID(String circleID) {
	        this.CircleID = circleID;
	    }
	    public String getCircleName() {
	        return CircleName;
	    }
	    public void setCircleName(String circleName) {
	        this.CircleName = circleName;
	    }

}

package com.milara;

/**
 * getRank and setRank hold CircleID; getCountry and setCountry hold CircleName, despite the
 * accessor names.
 */
public class WorldPopulation1 {
	
	 private String CircleID;
	    private String CircleName;

	    public String getRank() {
	        return CircleID;
	    }
	    public void setRank(String rank) {
	        this.CircleID = rank;
	    }
	    public String getCountry() {
	        return CircleName;
	    }
	    public void setCountry(String country) {
	        this.CircleName = country;
	    }

}

package com.milara;

/**
 * getRank and setRank read and write OperatorCode; getCountry and setCountry read and write
 * OperatorName.
 */
public class WorldPopulation {
	
	 private String OperatorCode;
	    private String OperatorName;

	    public String getRank() {
	        return OperatorCode;
	    }
	    public void setRank(String rank) {
	        this.OperatorCode = rank;
	    }
	    public String getCountry() {
	        return OperatorName;
	    }
	    public void setCountry(String country) {
	        this.OperatorName = country;
	    }

}

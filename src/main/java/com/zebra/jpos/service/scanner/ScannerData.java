/*
 * Keeps per-scanner state: identity fields set by the constructors, a parent id and a child id
 * list, claim status as separate exclusive and non-exclusive flags plus a claim level and logical
 * device name, and a host-mode switch flag. Fields not passed to a constructor start as null,
 * false, 0 or an empty string.
 */
package com.zebra.jpos.service.scanner;

import java.util.ArrayList;
import java.util.List;

//---------------------------------------------------------------------------
// extern class ScannerData
// Description: Helper class to maintain a scanner data.
//---------------------------------------------------------------------------
public class ScannerData
{
    // public field declarations
    public String scanId = null;
    public String scanType = null;
    public String port = null;
    public String scannerModel = null;
    public String serialNumber = null;

    public String scannerLevel = null;
    public String parentId = null;
    /**
     * Starts as an empty list, not null, so callers can add ids without a null check.
     */
    public List<String> childIds = new ArrayList<>();

    /**
     * The two claim flags have independent setters; nothing here stops both from being true at
     * once.
     */
    private boolean exclusivelyClaimed = false;
    private boolean nonExclusivelyClaimed = false;
    private int exclusiveClaimLevel = 0;
    /**
     * Starts as an empty string, so getLogicalDeviceName returns null only after null is set.
     */
    private String claimedLogicalDeviceName = "";
    
    /**
     * Public as well as reachable through isSwitchHostMode and setSwitchHostMode, so it can be
     * changed either way.
     */
    public boolean switchHostMode = false;

    //---------------------------------------------------------------------------
    // Method: ScannerData
    public ScannerData(String scanId, String scanType, String port)
    {
        // scannerModel and serialNumber stay null with this constructor.
        this.scanId = scanId;
        this.scanType = scanType;
        this.port = port;
    }


    //---------------------------------------------------------------------------
    public ScannerData(String scanId, String scanType, String port, String scannerModel, String serialNumber)
    {
        this.scanId = scanId;
        this.scanType = scanType;
        this.port = port;
        this.scannerModel = scannerModel;
        this.serialNumber = serialNumber;
    }

    //---------------------------------------------------------------------------
    public int getExclusiveClaimLevel() {
		return exclusiveClaimLevel;
	}

	public void setExclusiveClaimLevel(int exclusiveClaimLevel) {
		this.exclusiveClaimLevel = exclusiveClaimLevel;
	}
	
	//---------------------------------------------------------------------------
	public String getLogicalDeviceName() {
		return claimedLogicalDeviceName;
	}
	
	public void setLogicalDeviceName(String claimedLogicalDeviceName) {
		this.claimedLogicalDeviceName = claimedLogicalDeviceName;
	}

	//---------------------------------------------------------------------------
	public boolean isNonExclusivelyClaimed() {
		return nonExclusivelyClaimed;
	}

	public void setNonExclusivelyClaimed(boolean nonExclusivelyClaimed) {
		this.nonExclusivelyClaimed = nonExclusivelyClaimed;
	}

	//---------------------------------------------------------------------------
	public boolean isExclusivelyClaimed() {
		return exclusivelyClaimed;
	}

	public void setExclusivelyClaimed(boolean exclusivelyClaimed) {
		this.exclusivelyClaimed = exclusivelyClaimed;
	}

	//---------------------------------------------------------------------------
	public boolean isSwitchHostMode() {
		return switchHostMode;
	}
	public void setSwitchHostMode(boolean switchHostMode) {
		this.switchHostMode = switchHostMode;
	}
}

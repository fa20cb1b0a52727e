package com.dralarix.plugin;

/**
 * The registered cell: area code, cell id, signal strength in dBm and type (1 GSM, 2 CDMA,
 * 3 WCDMA, 4 LTE).
 */
public class CellInfo {
    public String areaCode;
    public String cellId;
    public Integer signalStrength;
    public Integer type;
}

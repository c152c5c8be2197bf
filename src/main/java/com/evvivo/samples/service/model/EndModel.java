/*
 * Plain serializable record of a destination: building, floor, position X and Y, type, logo and
 * three descriptions, all held as public string fields.
 */
package com.evvivo.samples.service.model;

import java.io.Serializable;

public class EndModel implements Serializable {

    public String BuildId;
    public String BuildName;
    public String DetaileId;
    public String FloorName;
    public String Floor;
    public String ID;
    public String Name;
    public String X;
    public String Y;
    public String Type;
    public String TypeName;
    public String Logo;
    public String Desc1;
    public String Desc2;
    public String Desc3;


}

/*
 * Plain serializable holder of public response fields: rtn starts true, count starts zero, every
 * string starts null.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public boolean rtn = true;
    public int count = 0;
    public String rtnMsg;
    public String retCode;
    public String retDesc;
    public String serNo;
    public String version;
    public String appId;
    public String terminal;
}

package com.cydalin.mobilego.daemon.target;

/**
 * An "ftp" element: the ports and charset a request gives, and the enabled state an answer gives.
 */
public class FtpConfig implements Model {
    public String cmdPort;
    public String dataPort;
    public String charset;
    public String enabled;
}

// Stand-in for the vendor signing library ccit.security.bssp (no registry serves it): certificate details.
package ccit.security.bssp.bean;

public class CERT_INFO {

    /** serial number in hex */
    private final String serialNumber;

    public CERT_INFO(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}

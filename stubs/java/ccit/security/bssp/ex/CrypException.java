// Stand-in for the vendor signing library ccit.security.bssp (no registry serves it): its exception.
package ccit.security.bssp.ex;

public class CrypException extends Exception {

    private static final long serialVersionUID = 1L;

    public CrypException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Starts the Spring Boot application; the annotated class also roots component scanning at this
 * package and its subpackages.
 */
package pritania.ccmp.portal;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The portal's start.
 */
@SpringBootApplication
public class PortalApplication {

    public static void main(String[] args) {
        SpringApplication.run(PortalApplication.class, args);
    }
}

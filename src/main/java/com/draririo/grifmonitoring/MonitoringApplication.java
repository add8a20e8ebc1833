/*
 * Starts the Spring Boot application. Component and entity scanning begin at this package, so the
 * controllers, services and entities below it are picked up.
 */
package com.draririo.grifmonitoring;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class MonitoringApplication {

    public static void main(String[] args) {
        SpringApplication.run(MonitoringApplication.class, args);
    }
}

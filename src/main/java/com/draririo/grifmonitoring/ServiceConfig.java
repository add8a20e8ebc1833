/*
 * Spring configuration that component-scans this package and all its subpackages.
 */
package com.draririo.grifmonitoring;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class ServiceConfig {
}

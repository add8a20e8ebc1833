/*
 * Empty interface: implementing it adds no methods to a class.
 */
package com.draririo.grifmonitoring.controller;

public interface IVersionController {
}

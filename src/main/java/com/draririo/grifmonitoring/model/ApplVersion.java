/*
 * JPA entity for a released version, stored in appl_versions with Lombok accessors. The version
 * tests look it up by versionID, list it by versionYear and pick the newest one flagged deployed.
 */
package com.draririo.grifmonitoring.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Data;

/**
 * Version applicative, identifiée par son versionID (par exemple 16.0.0.6)
 */
@Entity
@Table(name = "appl_versions")
@Data
public class ApplVersion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String versionID;

    private String versionName;

    private Date createDate;

    private Integer versionYear;

    private boolean deployed;
}

/*
 * JPA entity for user_filters. Each row holds a user code, and the tests expect that user to be
 * refused or silently dropped when connecting.
 */
package com.draririo.grifmonitoring.model.filter;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * Code utilisateur filtré, saisi en base par l'exploitant
 */
@Entity
@Table(name = "user_filters")
@Data
public class UserFilter {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String userCode;
}

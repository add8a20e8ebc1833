/*
 * JPA entity for a client user, stored in users. Clients send only the code, and the tests expect
 * one row per code, reused on later connections.
 */
package com.draririo.grifmonitoring.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * Utilisateur d'une installation cliente, identifié par son code
 */
@Entity
@Table(name = "users")
@Data
public class User {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String code;
}

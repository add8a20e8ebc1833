/*
 * JPA entity recording one function code used during a connection. The many-to-one link is kept as
 * connection_id in the functions table.
 */
package com.draririo.grifmonitoring.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * Fonctionnalité utilisée lors d'une connexion
 */
@Entity
@Table(name = "functions")
@Data
public class Function {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String code;

    @ManyToOne
    private Connection connection;
}

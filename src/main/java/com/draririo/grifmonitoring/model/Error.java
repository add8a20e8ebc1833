package com.draririo.grifmonitoring.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * Erreur remontée par le client, liée à sa connexion et au document ouvert
 */
@Entity
@Table(name = "errors")
@Data
public class Error {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Connection connection;

    @ManyToOne
    private Document document;

    @Column(columnDefinition = "TEXT")
    private String message;
}

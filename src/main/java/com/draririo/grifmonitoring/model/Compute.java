/*
 * JPA entity for one compute run, stored in computes. It holds the run's type and complexity, the
 * connection and document it came from, and a one-to-one statistic that the tests expect saved
 * with it.
 */
package com.draririo.grifmonitoring.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * Calcul lancé par le client, avec ses statistiques
 */
@Entity
@Table(name = "computes")
@Data
public class Compute {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String computeType;

    private int complexe;

    @ManyToOne
    private Connection connection;

    @ManyToOne
    private Document document;

    @OneToOne
    private Statistic statistic;
}

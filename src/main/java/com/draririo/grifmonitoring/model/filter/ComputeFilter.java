package com.draririo.grifmonitoring.model.filter;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * Seuil de complexité d'un type de calcul, saisi en base par l'exploitant
 */
@Entity
@Table(name = "compute_filters")
@Data
public class ComputeFilter {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String computeType;

    private int complexe;
}

/*
 * Lombok's @Data builds the accessors, equals, hashCode and toString, and @FieldNameConstants adds
 * string constants for the field names. The table's unique constraint lets each application
 * version hold a given filename only once.
 */
package com.draririo.grifmonitoring.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.FieldNameConstants;

/**
 * Entity that represents a file within an application version
 */
@Table(
        name = "appl_generated_version",
        uniqueConstraints = @UniqueConstraint(columnNames = {"appl_version_id", "filename"})
)
@Entity
@Data
@FieldNameConstants
public class ApplGeneratedVersion {

    /**
     * Must be unique
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EqualsAndHashCode.Exclude
    private Long id;

    @ManyToOne
    private ApplVersion applVersion;

    private String filename;
    // Excluded from equals and hashCode along with id, so two instances for the same file compare
    // equal whatever their URL or database id.
    @EqualsAndHashCode.Exclude
    private String url;
    private String crc;
    private String cve;

    private String clamAV;

    // Replaces the Lombok getter so callers get an empty string instead of null; Lombok's equals
    // reads fields through getters, so a null and an empty clamAV compare equal.
    public String getClamAV() {
        return (clamAV == null) ? "" : clamAV;
    }

}

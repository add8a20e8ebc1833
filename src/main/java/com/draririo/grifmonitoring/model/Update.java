/*
 * JPA entity for the updates table: each row links to an application version and stores the
 * impacted modules as one string plus French and English descriptions in TEXT columns. A static
 * list of module names sits alongside, and equals, hashCode and toString cover all five fields.
 */
package com.draririo.grifmonitoring.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.Arrays;
import java.util.List;

@Table(name = "updates")
@Entity
public class Update {
    /**
     * Arrays.asList gives a fixed-size list: set can replace an entry, but add or remove throws
     * UnsupportedOperationException, and this one static instance is shared by every caller.
     */
    public static final List<String> MODULES = Arrays.asList("GRIF", "Albizia", "Moca", "Package booléen", "Boolean", "BoolMulti", "Bool", "Tree", "SIL", "Risk", "BFiab", "Reseda", "ETree", "Package simulation", "Simulation", "Petri12", "Petro", "Flex", "BStock", "Markov", "Plugin");

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Many updates may reference the same version row.
     */
    @ManyToOne
    private ApplVersion numVers;

    /**
     * Held as a single string; nothing in this class checks its content against MODULES.
     */
    @NotNull
    @Column(name = "impacted_modules")
    private String impactedMods;

    @NotNull
    @Column(name = "desc_FR", columnDefinition = "TEXT")
    private String descFR;

    @NotNull
    @Column(name = "desc_EN", columnDefinition = "TEXT")
    private String descEN;

    /**
     * Default constructor
     */
    public Update() {
    }

    public ApplVersion getNumVers() {
        return numVers;
    }

    public void setNumVers(ApplVersion numVers) {
        this.numVers = numVers;
    }

    public String getImpactedMods() {
        return impactedMods;
    }

    public void setImpactedMods(String impactedMods) {
        this.impactedMods = impactedMods;
    }

    public String getDescFR() {
        return descFR;
    }

    public void setDescFR(String descFR) {
        this.descFR = descFR;
    }

    public String getDescEN() {
        return descEN;
    }

    public void setDescEN(String descEN) {
        this.descEN = descEN;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Update{" +
                "id=" + this.id +
                ", numVers=" + this.numVers +
                ", impactedMods=" + this.impactedMods +
                ", descFR=" + this.descFR +
                ", descEN=" + this.descEN +
                '}';
    }

    /**
     * instanceof lets subclasses compare equal; each field is compared null-safely, with two nulls
     * counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Update)) {
            return false;
        }

        Update that = (Update) o;
        if (this.id != null ? !this.id.equals(that.id) : that.id != null) {
            return false;
        }
        if (this.numVers != null ? !this.numVers.equals(that.numVers) : that.numVers != null) {
            return false;
        }
        if (this.impactedMods != null ? !this.impactedMods.equals(that.impactedMods) : that.impactedMods != null) {
            return false;
        }
        if (this.descFR != null ? !this.descFR.equals(that.descFR) : that.descFR != null) {
            return false;
        }
        if (this.descEN != null ? !this.descEN.equals(that.descEN) : that.descEN != null) {
            return false;
        }

        return true;

    }

    /**
     * Uses the same fields in the same order as equals, multiplying by 31 each step: with id 1 and
     * every other field null the result goes 1, 31, 961, 29791, 923521.
     */
    @Override
    public int hashCode() {
        int result = (this.id != null) ? this.id.hashCode() : 0;
        result = 31 * result + ((this.numVers != null) ? this.numVers.hashCode() : 0);
        result = 31 * result + ((this.impactedMods != null) ? this.impactedMods.hashCode() : 0);
        result = 31 * result + ((this.descFR != null) ? this.descFR.hashCode() : 0);
        result = 31 * result + ((this.descEN != null) ? this.descEN.hashCode() : 0);
        return result;
    }
}

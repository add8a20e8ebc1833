/*
 * JPA entity for the connections table, tying each connection to a required user and optionally to
 * a system, an application version and documents. The database stamps the connection date itself,
 * because that column is neither inserted nor updated by JPA, so a newly persisted instance holds
 * null there until it is read back. The constructors fill the required user, version text and
 * module. The documents set is owned from the Document side, and the error field lives only in
 * memory.
 */
package com.draririo.grifmonitoring.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a getter and setter for each field; the explicit getDocuments takes the place
 * of the generated getter, while setDocuments is still generated.
 */
@Entity
@Table(name = "connections")
@Getter
@Setter
public class Connection {

    /**
     * Must be unique
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Must not be nullable and must be generated at insertion time
     */
    @Column(
            name = "connection_date",
            columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP",
            insertable = false,
            updatable = false,
            nullable = false)
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date connectionDate;

    @ManyToOne
    @NotNull
    private User user;

    @ManyToOne
    private System system;

    /**
     * Inverse side of a many-to-many owned by the connections field of Document, so changing this
     * set alone does not change the join table; the JSON ignore stops serialisation from following
     * each document back into its connections.
     */
    @ManyToMany(mappedBy = "connections",
            fetch = FetchType.LAZY)
    @JsonIgnoreProperties("connections")
    private Set<Document> documents = new HashSet<>();

    /**
     * Must be nullable
     */
    private String hasp;

    @Column(name = "hasp_year")
    private String haspYear;
    
    @Column(name = "hasp_soc")
    private String haspSoc;
    
    @Column(name = "hasp_type")
    private String haspType;

    @Column(name = "hasp_status")
    private String haspStatus;

    @Temporal(value = TemporalType.TIMESTAMP)
    private Date timeLimit;

    @NotNull
    private String module;

    @ManyToOne
    private ApplVersion applVersion;

    /**
     * Must be not nullable
     */
    @Column(name = "grif_version")
    @NotNull
    private String grifVersion;


    /**
     * Transient, so never persisted, and kept out of equals, hashCode and toString, so carrying an
     * error does not change a connection's identity.
     */
    @Transient
    private Throwable connectionError;

    public Connection() {
    }

    /**
     * Leaves applVersion null, so only the version text is recorded.
     */
    public Connection(User user, String grifVersion, String module) {
        this.user = user;
        this.grifVersion = grifVersion;
        this.module = module;
    }

    /**
     * applVersion must not be null because its version ID is read at once; copying that ID into
     * grifVersion keeps the text column matching the linked version.
     */
    public Connection(User user, ApplVersion applVersion, String module) {
        this.user = user;
        this.grifVersion = applVersion.getVersionID();
        this.applVersion = applVersion;
        this.module = module;
    }


    /**
     * Returns a copy, so callers cannot add or remove documents through it; building the copy
     * iterates the lazy set and therefore loads it.
     */
    public Set<Document> getDocuments() {
        return new HashSet<>(documents);
    }

    @Override
    public String toString() {
        // Printing the documents set loads it if it is still lazy.
        return "Connection{" +
                "id=" + id +
                ", connectionDate=" + connectionDate +
                ", user=" + user +
                ", documents=" + documents +
                ", system=" + system +
                ", hasp='" + hasp + '\'' +
                ", haspYear='" + haspYear + '\'' +
                ", haspSoc='" + haspSoc + '\'' +
                ", haspType='" + haspType + '\'' +
                ", haspStatus='" + haspStatus + '\'' +
                ", applVersion='" + applVersion + '\'' +
                ", module='" + module + '\'' +
                '}';
    }

    /**
     * Compares id, connection date, user, hasp and its four companion fields, applVersion, module
     * and timeLimit; system, documents, grifVersion and connectionError take no part. The
     * instanceof pattern lets subclasses compare equal too.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof final Connection that)) {
            return false;
        }

        if (!Objects.equals(this.id, that.id)) {
            return false;
        }
        if (!Objects.equals(this.connectionDate, that.connectionDate)) {
            return false;
        }
        if (!Objects.equals(this.user, that.user)) {
            return false;
        }
        if (!Objects.equals(this.hasp, that.hasp)) {
            return false;
        }
        if (!Objects.equals(this.haspYear, that.haspYear)) {
            return false;
        }
        if (!Objects.equals(this.haspSoc, that.haspSoc)) {
            return false;
        }
        if (!Objects.equals(this.haspType, that.haspType)) {
            return false;
        }
        if (!Objects.equals(this.haspStatus, that.haspStatus)) {
            return false;
        }
        if (!Objects.equals(this.applVersion, that.applVersion)) {
            return false;
        }
        if (!Objects.equals(this.module, that.module)) {
            return false;
        }
        return Objects.equals(this.timeLimit, that.timeLimit);
    }

    /**
     * Combines exactly the fields equals compares, in the same order, multiplying by 31 at each
     * step, so equal connections hash alike; because id is included, the hash of a new instance
     * changes once the database assigns its id.
     */
    @Override
    public int hashCode() {
        int result = (id != null) ? id.hashCode() : 0;
        result = 31 * result + ((connectionDate != null) ? connectionDate.hashCode() : 0);
        result = 31 * result + ((user != null) ? user.hashCode() : 0);
        result = 31 * result + ((hasp != null) ? hasp.hashCode() : 0);
        result = 31 * result + ((haspYear != null) ? haspYear.hashCode() : 0);
        result = 31 * result + ((haspSoc != null) ? haspSoc.hashCode() : 0);
        result = 31 * result + ((haspType != null) ? haspType.hashCode() : 0);
        result = 31 * result + ((haspStatus != null) ? haspStatus.hashCode() : 0);
        result = 31 * result + ((applVersion != null) ? applVersion.hashCode() : 0);
        result = 31 * result + ((module != null) ? module.hashCode() : 0);
        result = 31 * result + ((timeLimit != null) ? timeLimit.hashCode() : 0);
        return result;
    }
}

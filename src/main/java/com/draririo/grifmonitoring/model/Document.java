package com.draririo.grifmonitoring.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Document d'un utilisateur, unique par code et utilisateur. Owning side of Connection.documents.
 */
@Entity
@Table(name = "documents")
@Data
public class Document {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String code;

    @ManyToOne
    private User user;

    @Column(columnDefinition = "TEXT")
    private String data;

    /**
     * Left out of equals, hashCode and toString: Connection prints its documents.
     */
    @ManyToMany
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private Set<Connection> connections = new HashSet<>();

    public void addConnection(Connection connection) {
        connections.add(connection);
    }
}

/*
 * JPA entity for the statistiques table: an id plus four required values, three of them stored in
 * TEXT columns. Plain getters and setters expose every field, and equals, hashCode and toString
 * all cover the same five fields.
 */
package com.draririo.grifmonitoring.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

@Entity
@Table(name = "statistiques")
public class Statistic {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The TEXT column type lets these strings grow past the default string column length the
     * provider would otherwise choose.
     */
    @NotNull
    @Column(columnDefinition = "TEXT")
    private String caParams;

    @NotNull
    private Long time;

    @NotNull
    @Column(columnDefinition = "TEXT")
    private String detailledTimes;

    @NotNull
    @Column(columnDefinition = "TEXT")
    private String config;

    /**
     * Default constructor
     */
    public Statistic() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCaParams() {
        return caParams;
    }

    public void setCaParams(String caParams) {
        this.caParams = caParams;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getDetailledTimes() {
        return detailledTimes;
    }

    public void setDetailledTimes(String detailledTimes) {
        this.detailledTimes = detailledTimes;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Uses getClass rather than instanceof, so only objects of exactly this class can be equal;
     * each field, the generated id included, is compared null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Statistic that = (Statistic) o;

        return Objects.equals(this.id, that.id)
                && Objects.equals(this.caParams, that.caParams)
                && Objects.equals(this.time, that.time)
                && Objects.equals(this.detailledTimes, that.detailledTimes)
                && Objects.equals(this.config, that.config);

    }

    /**
     * Objects.hash over the same five fields as equals keeps the two consistent; the value shifts
     * once the database assigns the id.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.caParams, this.time, this.detailledTimes, this.config);
    }

    @Override
    public String toString() {
        return "Statistic{" +
                "id=" + this.id +
                ", caParams='" + this.caParams + '\'' +
                ", time=" + this.time +
                ", detailledTimes='" + this.detailledTimes + '\'' +
                ", config='" + this.config + '\'' +
                '}';
    }
}

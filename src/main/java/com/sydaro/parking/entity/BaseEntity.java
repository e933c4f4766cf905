/*
 * Empty common supertype that the parcelable parking entity classes extend.
 */
package com.sydaro.parking.entity;

public class BaseEntity {
}

package com.caramelads.model;

/**
 * The data of an answer that carries nothing.
 */
public class Empty {
}

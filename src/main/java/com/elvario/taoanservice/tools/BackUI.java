/*
 * Abstract Runnable with no members; subclasses must supply run().
 */
package com.elvario.taoanservice.tools;

public abstract class BackUI implements Runnable {

}

/*
 * Plain holder pairing label and detail text with an int action.
 */
package app.model;

public class ProductInfo {
    public String detail;
    public String label;
    public int action;
}

/*
 * Declares an empty public class with no fields or methods.
 */
package tv.huan.fitness.near.entity;

public class OrderShow {

}

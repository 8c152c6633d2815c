/*
 * Declares no fields or methods and serves only as a type.
 */
package tv.huan.fitness.bean;

public class PlansVideos {
}

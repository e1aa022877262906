/*
 * Stand-in for Expo modules core's records (host code); not the real library. A record is a class
 * whose @Field properties a function argument given as a map fills in.
 */
package expo.modules.kotlin.records

interface Record

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field

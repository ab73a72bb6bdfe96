// Stand-in for Realm's base class of stored models (see stubs/java/io/realm/Realm.java).
package io.realm;

/**
 * Empty here, unlike Realm's class.
 */
public abstract class RealmObject {
}

/*
 * Declares a paired realmGet$ and realmSet$ accessor for each of twelve persisted fields of an
 * item record. Realm model classes and their proxies implement it, so field reads and writes can
 * be routed through the database.
 */
package io.realm;

public interface AheItemRealmProxyInterface {
    /**
     * documentType and ciType are boxed Integer, so unlike a primitive int they can be read and
     * stored as null.
     */
    public Integer realmGet$documentType();
    public void realmSet$documentType(Integer value);
    public String realmGet$ci_original_author();
    public void realmSet$ci_original_author(String value);
    public String realmGet$user_disply_name_s();
    public void realmSet$user_disply_name_s(String value);
    public String realmGet$ciId();
    public void realmSet$ciId(String value);
    public String realmGet$ciTitle();
    public void realmSet$ciTitle(String value);
    public String realmGet$ciUrl();
    public void realmSet$ciUrl(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Integer realmGet$ciType();
    public void realmSet$ciType(Integer value);
    public String realmGet$userDisplayName();
    public void realmSet$userDisplayName(String value);
    public String realmGet$linkedDescription();
    public void realmSet$linkedDescription(String value);
    /**
     * date is held as a String, so no parsing, validation or date ordering happens at this layer.
     */
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
}

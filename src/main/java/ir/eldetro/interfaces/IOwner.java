/*
 * Contract for an entity that offers an id, a name, a thumbnail and a phone.
 */
package ir.eldetro.interfaces;

public interface IOwner {

    int getId ();

    String getName ();

    String getThumbnail ();

    String getPhone ();

}

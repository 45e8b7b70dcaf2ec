/*
 * Shared contract for models that expose an integer id and one display text.
 */
package ir.eldetro.interfaces;

public interface IDefaultModel {

    int getId ();

    String getText ();

}

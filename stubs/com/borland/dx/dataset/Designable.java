// Stand-in for Borland DataExpress's com.borland.dx.dataset.Designable: the empty marker interface of
// classes that a designer may edit.
package com.borland.dx.dataset;

public interface Designable {
}

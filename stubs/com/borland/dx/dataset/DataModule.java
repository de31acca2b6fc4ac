// Stand-in for Borland DataExpress's com.borland.dx.dataset.DataModule: the marker interface of a
// class whose getters hand out the DataSets and Databases of an application.
package com.borland.dx.dataset;

public interface DataModule {
}

/*
 * Immutable link between a project location and a structure location, each an office and location
 * id pair; the turbine code builds these when listing turbines and reads both refs when storing
 * one.
 */
package welsatra.cwms.db.dao.ifc.physicallocation;

import welsatra.cwms.db.dao.ifc.loc.LocationRefType;

/**
 * A structure, such as a turbine, at a project.
 */
public class ProjectStructureType
{
    private final LocationRefType _projectLocationRef;
    private final LocationRefType _structureLocationRef;

    public ProjectStructureType(LocationRefType projectLocationRef, LocationRefType structureLocationRef)
    {
        _projectLocationRef = projectLocationRef;
        _structureLocationRef = structureLocationRef;
    }

    public LocationRefType getProjectLocationRef()
    {
        return _projectLocationRef;
    }

    public LocationRefType getStructureLocationRef()
    {
        return _structureLocationRef;
    }
}

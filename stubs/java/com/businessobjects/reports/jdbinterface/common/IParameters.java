// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

import java.util.List;

public interface IParameters
{
    List<ParameterInfo> getParameters() throws DBException;

    void setParameters(List<ParameterInfo> parameters) throws DBException;
}

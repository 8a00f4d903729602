// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

public interface IField
{
}

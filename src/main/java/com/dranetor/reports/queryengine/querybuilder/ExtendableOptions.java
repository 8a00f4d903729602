package com.dranetor.reports.queryengine.querybuilder;

/**
 * Options of a connection that the query builder is given along with a name.
 */
public class ExtendableOptions
{
}

package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;

/**
 * ParameterInfo with an extra index, 0 by default.
 */
public class JDBCParameterInfo extends ParameterInfo
{
  int index = 0;

  public JDBCParameterInfo()
  {
    super();
  }

  /**
   * Constructor that copies the values from the given parameter info
   * to this one.
   *
   * @param base
   */
  public JDBCParameterInfo(ParameterInfo base)
  {
    defaultValues = base.defaultValues;

    currentValue = base.currentValue;
    parameterDirection = base.parameterDirection;
    isNullable = base.isNullable;
    allowRanges = base.allowRanges;
    allowMultipleValues = base.allowMultipleValues;
  }
}

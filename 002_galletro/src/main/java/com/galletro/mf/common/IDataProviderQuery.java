package com.galletro.mf.common;

import java.io.Serializable;

/**
 * A query of a data provider's statistics: which statistic, and which of its fields.
 */
public interface IDataProviderQuery extends Serializable {
    public String getStatisticName();

    public String[] getStatisticFields();
}

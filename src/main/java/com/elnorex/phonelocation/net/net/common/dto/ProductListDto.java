/*
 * Request body that names the FeatureEnum whose products are wanted. The constructor fixes the
 * value, and no setter can change it later.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * Asks for the products of a feature.
 */
public class ProductListDto extends BaseDto {
    private FeatureEnum feature;

    public ProductListDto(FeatureEnum feature) {
        this.feature = feature;
    }

    public FeatureEnum getFeature() {
        return feature;
    }
}

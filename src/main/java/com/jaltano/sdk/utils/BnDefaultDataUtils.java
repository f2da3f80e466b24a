/*
 * Each method changes the entity it gets and returns it, or returns a new empty one for null.
 * Before returning, it replaces every null nested part with a new default object and every null
 * list with an empty ArrayList.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.InitEntity;

import java.util.ArrayList;

/**
 * Fills in what a server reply left out, so readers never meet a null entity, part or list.
 */
public class BnDefaultDataUtils {

    /**
     * Callers must use the return value, since a null argument is not replaced in place.
     */
    public static InitEntity judgeInitEntity(InitEntity entity) {
        if (entity == null) {
            entity = new InitEntity();
        }
        if (entity.is_verify == null) entity.is_verify = new InitEntity.Verify();
        if (entity.update == null) entity.update = new InitEntity.Update();
        if (entity.board == null) entity.board = new InitEntity.Board();
        if (entity.exit_ad == null) entity.exit_ad = new InitEntity.ExitAd();
        if (entity.is_verify_v3 == null) entity.is_verify_v3 = new InitEntity.VerifyV3();
        // Empty lists let readers loop or check the size without a null test.
        if (entity.replace_lp == null) entity.replace_lp = new ArrayList<>();
        if (entity.float_setting == null) entity.float_setting = new ArrayList<>();
        if (entity.area_code == null) entity.area_code = new ArrayList<>();
        return entity;
    }

    public static AccountInfoEntity judgeAccountInfo(AccountInfoEntity entity) {
        if (entity == null) {
            entity = new AccountInfoEntity();
        }
        if (entity.verify_v3 == null) entity.verify_v3 = new AccountInfoEntity.VerifyV3();
        if (entity.real_info == null) entity.real_info = new AccountInfoEntity.RealInfo();
        if (entity.service_info == null) entity.service_info = new ArrayList<>();
        return entity;
    }
}

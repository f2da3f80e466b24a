package com.jaltano.channel.entity;

import java.io.Serializable;

/**
 * Reply data of the device info upload (ChannelModel.uploadInfo); no field of it is read.
 */
public class ChannelUploadInfoEntity implements Serializable {
}

/*
 * Base for reversible image scramblers: subclasses transform the ImageData given at construction
 * and return new images.
 */
package com.velrodex.sms.imagecodec;

public   abstract  class Scrambler {

       protected ImageData image;

        public Scrambler(ImageData image) {
            this.image = image;
        }

        public abstract ImageData encrypt();
        public abstract ImageData decrypt();

}

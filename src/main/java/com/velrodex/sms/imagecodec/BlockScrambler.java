/*
 * Reorders an image in 8×8 pixel blocks driven by a seeded ShuffleGenerator. Both directions
 * rebuild the same block permutation from the seed. encrypt fills each output block in order from
 * a shuffled source block, while decrypt writes each input block back to its shuffled position, so
 * decrypt undoes encrypt for the same seed. Pixels are RGBA with four ints per pixel, and edges
 * that don't fill a whole block are dropped.
 */
package com.velrodex.sms.imagecodec;

public class BlockScrambler extends  Scrambler {
    private Integer defaultSeed = 114514;
    private long seed;

    public BlockScrambler(ImageData image) {
        super(image);
        // Without a string the seed comes from the fixed default Integer. A string seed uses
        // String.hashCode, so strings with equal hashes give the same shuffle.
        this.seed = defaultSeed.hashCode();
    }

    public BlockScrambler(ImageData image, String seed) {
        super(image);
        this.seed = seed.hashCode();
    }


    @Override
    public ImageData encrypt() {

        // Integer division already drops partial blocks: a 20×17 image gives 2×2 blocks and a
        // 16×16 result. The buffer keeps the source length, so rows use the new width and the
        // unused tail stays zero.
        int blockW = (int) Math.floor(image.width / 8);
        int blockH = (int) Math.floor(image.height / 8);
        int blocks = blockW * blockH;

        ImageData result = new ImageData(blockW * 8, blockH * 8, new int[image.pixels.length]);

        ShuffleGenerator generator = new ShuffleGenerator(blocks, seed);
        for (int y = 0; y < blockH; y++) {
            for (int x = 0; x < blockW; x++) {
                int index = generator.nextIndex();
                // 计算的x，y值为随机块的坐标
                int px = index % blockW;
                // The index maps row-major to block coordinates: with blockW 2, index 3 is column
                // 1, row 1.
                int py = (int) Math.floor(index / blockW);
                // 复制随机块的内容到result中
                copyBlock(result, x, y, image, px, py);
            }
        }

        return result;
    }

    @Override
    public ImageData decrypt() {
        // 原始图形变量
        ImageData imageData = image;
        // 被还原的数据变量
        ImageData imageData2 = image;

        int blockW = (int) Math.floor(imageData.width / 8);
        int blockH = (int) Math.floor(imageData.height / 8);
        int blocks = blockW * blockH;
        // 临时变量
        int px, py;
        // 存储随机块的数据
        int[] resultBuffer = new int[imageData.pixels.length];
        // 存储被还原的数据
        ImageData result = new ImageData(blockW * 8, blockH * 8, resultBuffer);
        // 初始化随机数
        ShuffleGenerator generator = new ShuffleGenerator(blocks, seed);
        for (int y = 0; y < blockH; y++) {
            for (int x = 0; x < blockW; x++) {
                // 随机选择一个索引
                int index = generator.nextIndex();
                // 计算X，Y的坐标的值为随机块的位置
                px = index % blockW;
                py = (int) Math.floor(index / blockW);
                // 复制随机块的内容
                copyBlock(result, px, py, imageData2, x, y);
            }
        }
        return result;
    }


    /**
     * Copies one block. Each row is 32 ints (8 pixels of 4 channels), and each step advances by
     * the image width times 4. Block (1, 2) in a 16-pixel-wide image starts at pixel 2·8·16 + 8 =
     * 264, which is array index 1056.
     */
    private void copyBlock(ImageData dstData, int dstX, int dstY, ImageData srcData, int srcX, int srcY) {
        int dstPosY = dstY * 8;
        int dstPosX = dstX * 8;
        int srcPosY = srcY * 8;
        int srcPosX = srcX * 8;

        int x, y;
        int blockD = dstPosY * dstData.width + dstPosX;
        int blockS = srcPosY * srcData.width + srcPosX;
        int blockDP = blockD * 4;
        int blockSP = blockS * 4;
        int stepD = dstData.width * 4;
        int stepS = srcData.width * 4;

        for (y = 0; y < 8; y++) {
            for (x = 0; x < 32; x++) {
                dstData.pixels[blockDP + x] = srcData.pixels[blockSP + x];
            }
            blockDP += stepD;
            blockSP += stepS;
        }
    }
}

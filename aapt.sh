# Maven runs this: unpacks the AARs and makes R with Debian's aapt.
set -e
mkdir -p target/classes target/gen
cd target/dependency
for a in *.aar
do
    d=${a%.aar}
    mkdir -p $d && (cd $d && jar xf ../$a)
    (cd ../classes && jar xf ../dependency/$d/classes.jar)
    [ ! -d $d/res ] || S="$S -S $d/res"
    P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $S \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J ../gen -F ../res.apk

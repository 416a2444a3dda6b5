# Builds the app and runs its test.
set -e
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/lib
c=node_modules/@capacitor/android/capacitor/src/main
for a in target/lib/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
done
for d in target/lib/*/ $c src/main; do
  i=$((i+1))
  mkdir -p $d/res
  aapt2 compile --dir $d/res -o target/$i.zip
done
p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/lib/*/AndroidManifest.xml | paste -sd:)
aapt2 link -I target/lib/android-all-*.jar --manifest src/main/AndroidManifest.xml -A src/main/assets -A $c/assets target/*.zip --java target/gen --custom-package com.getcapacitor.android --extra-packages $p -o target/app.apk
javac -nowarn -d target/classes -cp "target/classes:target/lib/*" $(find target/gen $c/java -name '*.java')
mvn -B test

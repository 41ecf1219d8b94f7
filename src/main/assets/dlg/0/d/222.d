Window id=222 x=250 y=140 w=300 h=200 {
  TextDlgItem id=1 x=20 y=20 w=260 h=30
  BitmapItem id=2 x=20 y=130 w=120 h=44 text="购买" script=hex:01000D44000A0000042C000000000100
  BitmapItem id=4 x=160 y=130 w=120 h=44 text="购买10个" script=hex:01000D44000A0000042C000000000A00
  BitmapItem visible=0 touch=0 script=hex:070006460003000000
}

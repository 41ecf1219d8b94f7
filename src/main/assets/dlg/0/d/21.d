Window id=21 x=250 y=150 w=300 h=120 touch=0 {
  BitmapItem id=1 x=0 y=0 w=300 h=60 touch=0
  BitmapItem id=2 x=50 y=10 w=200 h=40 touch=0
  BitmapItem id=3 x=50 y=64 w=200 h=40 touch=0
}

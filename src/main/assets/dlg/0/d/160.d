Window id=160 x=100 y=20 w=600 h=440 flags=128 {
  PanelNode id=10 x=0 y=0 w=330 h=330 touch=0
  BitmapItem id=1 x=5 y=5 w=100 h=100
  BitmapItem id=2 x=115 y=5 w=100 h=100
  BitmapItem id=3 x=225 y=5 w=100 h=100
  BitmapItem id=4 x=225 y=115 w=100 h=100
  BitmapItem id=5 x=225 y=225 w=100 h=100
  BitmapItem id=6 x=115 y=225 w=100 h=100
  BitmapItem id=7 x=5 y=225 w=100 h=100
  BitmapItem id=8 x=5 y=115 w=100 h=100
  BitmapItem id=9 x=115 y=115 w=100 h=100
  ActionHandler3 id=30 x=340 y=10 w=120 h=160
  ActionHandler3 id=25 x=470 y=10 w=120 h=70
  ActionHandler3 id=29 x=470 y=100 w=120 h=70
  BitmapItem id=80 x=340 y=180 w=120 h=44 text="出征"
  BitmapItem id=81 x=470 y=180 w=120 h=44 text="增援"
  PanelNode id=11 x=0 y=330 w=600 h=110 visible=0 {
    TextDlgItem id=80 x=10 y=0 w=200 h=24 text="幸运转盘" color=#FFD700
    PanelNode id=12 x=0 y=28 w=480 h=80 {
      BitmapItem id=1 x=10 y=0 w=44 h=36
      BitmapItem id=2 x=60 y=0 w=44 h=36
      BitmapItem id=3 x=110 y=0 w=44 h=36
      BitmapItem id=4 x=160 y=0 w=44 h=36
      BitmapItem id=11 x=10 y=40 w=44 h=36
      BitmapItem id=12 x=60 y=40 w=44 h=36
      BitmapItem id=13 x=110 y=40 w=44 h=36
      BitmapItem id=78 x=360 y=20 w=110 h=44 text="领奖"
    }
    BitmapItem id=79 x=490 y=48 w=100 h=44 text="摇奖"
  }
}
